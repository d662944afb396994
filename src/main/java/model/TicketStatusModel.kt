/*
 * The support chat screen's ticket status model: the server's ticket status enum itself.
 */
package model

typealias TicketStatusModel = org.cyberix.android.iotapi.entity.support.ETicketStatus
