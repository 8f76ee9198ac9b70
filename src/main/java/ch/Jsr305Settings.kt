/*
 * Holds JSR-305 nullability report levels: a global level, an optional level for annotations under
 * migration, and per-annotation overrides keyed by FqName.
 */
package ch

import sh.FqName

data class Jsr305Settings(
    val globalLevel: ReportLevel,
    val migrationLevel: ReportLevel? = null,
    val userDefinedLevelForSpecificAnnotation: Map<FqName, ReportLevel> = emptyMap()
) {
    private val descriptionLines: Array<String> by lazy {
        buildList {
            add(globalLevel.description)
            migrationLevel?.let {
                add("under-migration:${it.description}")
            }

            for ((key, value) in userDefinedLevelForSpecificAnnotation) {
                add("@$key:${value.description}")
            }
        }.toTypedArray()
    }

    /**
     * Computed once at construction. It is true only when both levels are IGNORE and no overrides
     * exist, so a null migration level makes it false.
     */
    private val allIgnored = globalLevel == ReportLevel.IGNORE && migrationLevel == ReportLevel.IGNORE && userDefinedLevelForSpecificAnnotation.isEmpty()

    val isAllIgnored: Boolean
        get() = allIgnored
}
