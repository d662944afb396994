/*
 * The created-issues screen's request to open the report-issue form (posted on the support view
 * model's messageSent when the new-issue button is pressed).
 */
package support

import app.support.ReportCallback

class NewIssueRequest : ReportCallback
