/*
 * Classifies the NAT in front of a UDP socket by sending STUN-style probes to a server.
 * detectNatType sends requests made by buildBindingRequest or buildChangeRequest. It then waits in
 * receiveResponse for a reply carrying the same transaction ID and reads addresses from it with
 * parseMappedAddress. One random 16-byte ID serves every probe of a run, and each reply decides
 * which probe comes next.
 */
package app.net.nat

import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.ByteBuffer
import kotlin.random.Random
import timber.log.Timber
import kotlin.jvm.internal.DefaultConstructorMarker

class NatTypeDetector(marker: DefaultConstructorMarker?) {

    companion object {
        private const val ATTR_MAPPED_ADDRESS = 0x0001

        private const val ATTR_CHANGE_REQUEST = 0x0003

        private const val ATTR_CHANGED_ADDRESS = 0x0005

        private const val BINDING_REQUEST = 0x0001

        private const val BINDING_RESPONSE = 0x0101

        private const val CHANGE_IP = 0x0004

        private const val CHANGE_PORT = 0x0002

        private const val ADDR_IPV4 = 0x01

        // Ищет атрибут нужного типа в STUN-сообщении и разбирает его как IPv4-адрес с портом
        @JvmStatic
        @Throws(UnknownHostException::class)
        fun parseMappedAddress(attributeType: Int, message: ByteArray): InetSocketAddress? {
            // Attributes follow the 20-byte header. The scan ends at the header's length field
            // plus 20, capped at the array size. A message shorter than 20 bytes sets that end to
            // 20, so the loop returns null at once.
            var offset = 20
            val end = if (message.size < 20) {
                20
            } else {
                Math.min((ByteBuffer.wrap(message, 2, 2).short.toInt() and 0xffff) + 20, message.size)
            }
            while (true) {
                val valueStart = offset + 4
                if (valueStart > end) {
                    return null
                }
                val type = ((message[offset].toInt() and 0xff) shl 8) or (message[offset + 1].toInt() and 0xff)
                val length = ((message[offset + 2].toInt() and 0xff) shl 8) or (message[offset + 3].toInt() and 0xff)
                // Only the wanted type with a value of at least 8 bytes that fits before the end
                // is accepted. Skipped values are padded to 4 bytes: a 5-byte value at offset 20
                // moves the next attribute to offset 32.
                if (type == attributeType && length >= 8 && valueStart + length <= end) {
                    break
                }
                // значения атрибутов выровнены по 4 байта
                offset = (length + 3) / 4 * 4 + valueStart
            }
            // Value byte 1 is the family, bytes 2-3 are the port and bytes 4-7 are the IPv4
            // address; any other family yields null.
            val family = message[offset + 5]
            val port = ByteBuffer.wrap(message, offset + 6, 2).short.toInt() and 0xffff
            val address = InetAddress.getByAddress(message.copyOfRange(offset + 8, offset + 12))
            return if (family.toInt() == ADDR_IPV4) InetSocketAddress(address, port) else null
        }

        /**
         * The ID must be 16 bytes for the header to be 20 bytes. The putShort at offset 2 fills in
         * the body length afterwards: 0 without CHANGE-REQUEST, 8 with it. Setting both flags
         * gives the value 0x0006.
         */
        @JvmStatic
        fun buildBindingRequest(transactionId: ByteArray, changeIp: Boolean, changePort: Boolean): ByteArray {
            val value: ByteBuffer = ByteBuffer.allocate(512)
            value.putShort(BINDING_REQUEST.toShort())
            value.putShort(0.toShort())
            value.put(transactionId)
            if (changeIp || changePort) {
                value.putShort(ATTR_CHANGE_REQUEST.toShort())
                value.putShort(4.toShort())
                value.putInt((if (changeIp) CHANGE_IP else 0) or (if (changePort) CHANGE_PORT else 0))
            }
            value.putShort(2, (value.position() - 20).toShort())
            return value.array().copyOf(value.position())
        }

        @JvmStatic
        fun buildChangeRequest(flags: Int, transactionId: ByteArray): ByteArray {
            // Only change-port is derived here, set when mask 4 of flags is clear: flags 6 gives a
            // plain request, and flags 2 asks for a reply from the other port.
            return buildBindingRequest(transactionId, false, (flags and 4) == 0)
        }
    }

    /**
     * Returns at the first decisive test. Socket IOExceptions other than timeouts propagate to the
     * caller.
     */
    @Throws(IOException::class)
    fun detectNatType(socket: DatagramSocket, server: InetSocketAddress): NatType {
        val txId = ByteArray(16).apply {
            Random.nextBytes(this)
        }

        val req1 = buildChangeRequest(6, txId)
        socket.send(DatagramPacket(req1, req1.size, server))

        val resp1 = receiveResponse(socket, txId)
        val otherAddr = resp1?.let { parseMappedAddress(ATTR_CHANGED_ADDRESS, it) }
        val localIp = socket.localAddress.hostAddress

        // 1. BLOCKED
        if (resp1 == null) return NatType.BLOCKED

        val mappedAddr1 = parseMappedAddress(ATTR_MAPPED_ADDRESS, resp1)
            ?: return NatType.UNKNOWN

        if (parseMappedAddress(ATTR_CHANGED_ADDRESS, resp1) == null) return NatType.UNKNOWN

        // 2. OPEN_INTERNET — внешний IP совпадает с локальным → прямой доступ, нет NAT
        if (mappedAddr1.address.hostAddress == localIp) {
            // If the mapped IP equals the local IP, a reply to change-IP-and-port means there is
            // no NAT; without a reply, the same request is sent again below.
            val test2 = buildBindingRequest(txId, changeIp = true, changePort = true)
            socket.send(DatagramPacket(test2, test2.size, server))
            if (receiveResponse(socket, txId) != null) return NatType.OPEN_INTERNET
        }

        // 3. FULL_CONE — ответ с другого IP+порта → cone NAT с EIM
        val test2 = buildBindingRequest(txId, changeIp = true, changePort = true)
        socket.send(DatagramPacket(test2, test2.size, server))
        if (receiveResponse(socket, txId) != null) return NatType.FULL_CONE

        // 4. Тест 3; если внешний адрес изменился → symmetric NAT
        val test3 = buildChangeRequest(6, txId)
        // Sends a plain request to the alternate address; if the mapped host or port seen there
        // differs from the first one, the result is SYMMETRIC.
        val resp3 = otherAddr?.let {
            socket.send(DatagramPacket(test3, test3.size, it))
            receiveResponse(socket, txId)
        }

        if (resp3 == null) return NatType.UNKNOWN

        val mappedAddr3 = parseMappedAddress(ATTR_MAPPED_ADDRESS, resp3)
            ?: return NatType.UNKNOWN
        if (mappedAddr3 != mappedAddr1) return NatType.SYMMETRIC

        // 5. RESTRICTED_CONE vs PORT_RESTRICTED_CONE
        val test6 = buildChangeRequest(2, txId)
        // Sends a change-port request to the alternate address: any reply means RESTRICTED_CONE,
        // and silence means PORT_RESTRICTED_CONE.
        val resp6 = otherAddr?.let {
            socket.send(DatagramPacket(test6, test6.size, it))
            receiveResponse(socket, txId)
        }

        return if (resp6 == null) NatType.PORT_RESTRICTED_CONE else NatType.RESTRICTED_CONE
    }

    /**
     * Reads exactly one datagram. A reply under 20 bytes, not of type 0x0101, or carrying another
     * transaction ID returns null without reading further. A timeout returns null only if the
     * socket has one set, and datagrams over 512 bytes are truncated.
     */
    @Throws(IOException::class)
    fun receiveResponse(socket: DatagramSocket, expectedTxId: ByteArray): ByteArray? {
        val buffer = ByteArray(512)
        val packet = DatagramPacket(buffer, buffer.size)
        return try {
            socket.receive(packet)
            val data = packet.data.copyOf(packet.length)
            if (data.size < 20) return null
            if (ByteBuffer.wrap(data).short.toInt() != BINDING_RESPONSE) return null
            if (!data.copyOfRange(4, 20).contentEquals(expectedTxId)) return null
            data
        } catch (e: SocketTimeoutException) {
            Timber.d("NATTest. timeout: " + e.message)
            null
        }
    }
}
