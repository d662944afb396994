/*
 * The new-issue request under the name the created-issues observer matches it by.
 */
package app.support

typealias GuardHeaderItem = support.NewIssueRequest
