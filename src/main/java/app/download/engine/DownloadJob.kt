/*
 * Immutable pair of a download's URL and the path it is saved to.
 */
package app.download.engine

class DownloadJob(val url: String, val savePath: String)
