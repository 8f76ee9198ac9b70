package category

import androidx.annotation.StringRes
import ch.syritra.R

/**
 * The technical grade of a hiking route on the SAC scale, as the backend names it in `categoryGrade`.
 */
enum class DifficultyGrade(@StringRes val textRes: Int) {
    /**
     * The names match the backend's categoryGrade values. The order runs from T1, the easiest, to
     * T6, the hardest.
     */
    T1(R.string.difficulty_grade_t1),
    T2(R.string.difficulty_grade_t2),
    T3(R.string.difficulty_grade_t3),
    T4(R.string.difficulty_grade_t4),
    T5(R.string.difficulty_grade_t5),
    T6(R.string.difficulty_grade_t6),
}
