package util

/**
 * The constant of [enumClass] named [name], or [default] when the name is null or no constant has it.
 */
fun <E : Enum<E>> enumValueOrDefault(enumClass: Class<E>, name: String?, default: E?): E? =
    enumClass.enumConstants?.firstOrNull { it.name == name } ?: default
