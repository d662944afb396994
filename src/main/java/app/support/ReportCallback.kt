/*
 * Where the support screens go after an issue is reported: NavigateToChat opens the ticket's chat,
 * EmptyReportCallback goes back.
 */
package app.support

interface ReportCallback
