/*
 * Wraps an enum map of default nullability qualifiers for lookup by applicability type.
 */
package ch

import java.util.EnumMap

class QualifierDefaults(val defaultQualifiers: EnumMap<AnnotationQualifierApplicabilityType, NullabilityQualifierWithMigrationStatus>) {
    /**
     * Returns null when the map has no entry for the type.
     */
    fun qualifierFor(type: AnnotationQualifierApplicabilityType): NullabilityQualifierWithMigrationStatus? {
        return defaultQualifiers.get(type)
    }
}
