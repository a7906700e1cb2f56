/*
 * Builds a PrivacyFile comparator from a numeric sort type. Types 0 and 1 order by sortTime, 2 and
 * 3 by name ignoring case, 4 and 5 by duration, and 6 and 7 by dateTaken. Any other type throws
 * IllegalStateException at the first comparison, not when the comparator is built.
 */
package app.breakin.alert

import com.valvatec.pojo.PrivacyFile

// 偶数类型为升序，奇数类型为降序
fun sortComparator(type: Int): java.util.Comparator<PrivacyFile> {
    return Comparator { f1, f2 ->
        when (type) {
            1 -> when {
                // Example: f1 at 100 and f2 at 200 gives 1, so f1 sorts after f2 and the newest
                // comes first.
                f2.sortTime - f1.sortTime > 0L -> 1
                f2.sortTime - f1.sortTime < 0L -> -1
                else -> 0
            }
            0 -> when {
                f1.sortTime - f2.sortTime > 0L -> 1
                f1.sortTime - f2.sortTime < 0L -> -1
                else -> 0
            }
            2 -> f1.name!!.compareTo(f2.name!!, true)
            3 -> f2.name!!.compareTo(f1.name!!, true)
            4 -> when {
                f1.duration - f2.duration > 0L -> 1
                f1.duration - f2.duration < 0L -> -1
                else -> 0
            }
            5 -> when {
                f2.duration - f1.duration > 0L -> 1
                f2.duration - f1.duration < 0L -> -1
                else -> 0
            }
            6 -> when {
                f1.dateTaken - f2.dateTaken > 0L -> 1
                f1.dateTaken - f2.dateTaken < 0L -> -1
                else -> 0
            }
            7 -> when {
                f2.dateTaken - f1.dateTaken > 0L -> 1
                f2.dateTaken - f1.dateTaken < 0L -> -1
                else -> 0
            }
            else -> throw IllegalStateException("not support type")
        }
    }
}
