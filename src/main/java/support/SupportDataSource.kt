/*
 * The source CreatedIssuesFragment hands SupportViewModelFactory four times, one per
 * SupportViewModel argument.
 */
package support

import app.support.Scheduler

class SupportDataSource : Scheduler
