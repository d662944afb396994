/*
 * Checks that status text read by Gson becomes an enum constant on an exact name match, with a
 * fallback constant for anything else.
 */
package org.cyberix.android.iotapi.entity.support;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.cyberix.android.iotapi.entity.house.EStatusCode;
import org.cyberix.android.iotapi.entity.house.GuardStatus;
import org.junit.Test;

public class TicketChatResponseTest {

    @Test
    public void serverStatusTextMapsToConstantOrFallback() {
        Gson gson = new Gson();
        assertEquals(ETicketStatus.CLOSED, gson.fromJson("{\"status\":\"CLOSED\"}", TicketChatResponse.class).getStatus());
        // Matching keeps case: lower-case text and a missing field both give UNKNOWN, and
        // GuardStatus falls back to DEF the same way.
        assertEquals(ETicketStatus.UNKNOWN, gson.fromJson("{\"status\":\"closed\"}", TicketChatResponse.class).getStatus());
        assertEquals(ETicketStatus.UNKNOWN, gson.fromJson("{}", TicketChatResponse.class).getStatus());
        assertEquals(EStatusCode.ALARM, gson.fromJson("{\"status\":\"ALARM\"}", GuardStatus.class).getStatusCode());
        assertEquals(EStatusCode.DEF, gson.fromJson("{\"status\":\"?\"}", GuardStatus.class).getStatusCode());
    }
}
