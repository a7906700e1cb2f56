/*
 * Walks a directory tree depth first and hands each regular file to a FileVisitor, along with its
 * position in the parent's listing. The visitor's return code can end the whole walk, or skip the
 * rest of the current folder and go on with its parent. The start and end callbacks bracket every
 * walk.
 */
package app.breakin.alert

import java.io.File

/**
 * When true, any directory whose name starts with "." is skipped, and that includes the root
 * passed to walk.
 */
class FileWalker(val passHideFolder: Boolean = true) {

    interface FileVisitor {
        // 0: 继续遍历出兄弟文件夹
        // 1: 中断遍历, 直接退出 walk()
        // 2: 中断当前文件夹的遍历, 继续上一层
        fun visitFile(file: File, index: Int): Int
        fun onWalkStart()
        fun onWalkEnd()
    }

    fun walk(
        dir: File,
        maxDepth: Int,
        fileVisitor: FileVisitor
    ) {
        // The start and end callbacks run even when dir does not exist.
        fileVisitor.onWalkStart()
        if (dir.exists()) {
            // With maxDepth 2, only files directly in dir are visited. With maxDepth 1, nothing is
            // visited. A negative maxDepth never reaches 0, so it sets no limit.
            walkChild(dir, maxDepth, 0, fileVisitor)
        }
        fileVisitor.onWalkEnd()
    }

    // 返回值含义同 FileVisitor.visitFile, 深度用尽时返回2
    fun walkChild(
        dir: File,
        maxDepth: Int,
        index: Int,
        fileVisitor: FileVisitor
    ): Int {
        var maxDepth = maxDepth
        // The depth check comes before the file check, so a file at depth 0 is not visited either.
        if (maxDepth == 0) return 2
        if (dir.isDirectory) {
            if (passHideFolder && dir.name.startsWith(".")) return 0
            --maxDepth
            // If listFiles returns null, the folder is treated as empty.
            val listFiles = dir.listFiles()
            if (listFiles != null) {
                val length = listFiles.size
                for (i in 0 until length) {
                    val file = listFiles[i]
                    val ret = walkChild(file, maxDepth, i, fileVisitor)
                    if (ret == 1) {
                        return ret
                    } else if (ret == 2) {
                        // A 2 ends only this folder's loop, and the 0 lets the parent go on to the
                        // next sibling. Codes other than 1 and 2 act as 0.
                        return 0
                    }
                }
            }
        } else {
            return fileVisitor.visitFile(dir, index)
        }
        return 0
    }

    companion object

}
