/*
 * The support-ticket calls of the cloud API under the names the report-issue screen uses:
 * createTicket posts a ticket with the user's login, title, description and house, and
 * createTicketLegacy the title and description alone to the older e-mail endpoint. getTickets
 * reads one page of the ticket list (support center).
 */
package org.cyberix.android.iotapi.net

import io.reactivex.Observable
import org.cyberix.android.iotapi.entity.support.SupportTicketsResponse
import org.cyberix.android.iotapi.entity.support.TicketResponse
import retrofit2.Response

class SupportApi(type: Int) {
    private val client = ApiServiceClient(type)

    @Suppress("UNCHECKED_CAST")
    fun createTicket(userId: String?, title: String?, description: String?, houseId: String?): Observable<TicketResponse> =
        client.postTicket2(userId, title, description, houseId) as Observable<TicketResponse>

    @Suppress("UNCHECKED_CAST")
    fun createTicketLegacy(title: String?, description: String?): Observable<Response<Void>> =
        client.postTicketEmail2(title, description) as Observable<Response<Void>>

    /** One page of 50 tickets from [offset]; after the first page, only tickets before [timeMillisBefore]. */
    @Suppress("UNCHECKED_CAST")
    fun getTickets(offset: Int, timeMillisBefore: Long): Observable<SupportTicketsResponse> =
        client.getTickets2(offset, timeMillisBefore) as Observable<SupportTicketsResponse>
}
