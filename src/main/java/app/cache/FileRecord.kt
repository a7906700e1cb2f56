/*
 * Holds a file's name, integer type and optional path as fixed values.
 */
package app.cache

class FileRecord(val name: String, val type: Int, val path: String? = null)
