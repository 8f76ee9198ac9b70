/*
 * Backend choice passed with the config to EnvironmentManager.environment.
 */
package ch.syritra.shared.map

enum class BackendType { DEV, INT, PROD }
