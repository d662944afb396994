/*
 * State of a captcha submission as the form's groupsState holds it: idle, loading or failed.
 */
package app.ui.flow

interface LoadState
