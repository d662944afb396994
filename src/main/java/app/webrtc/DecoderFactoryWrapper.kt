/*
 * Exposes the WebRTC DefaultVideoDecoderFactory through the VideoDecoderFactory interface,
 * forwarding decoder creation and the supported-codec list unchanged. The EGL context may be null
 * and is passed straight to the default factory.
 */
package app.webrtc

import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.EglBase
import org.webrtc.VideoCodecInfo
import org.webrtc.VideoDecoder
import org.webrtc.VideoDecoderFactory

class DecoderFactoryWrapper(eglContext: EglBase.Context?) : VideoDecoderFactory {
    val decoderFactory: DefaultVideoDecoderFactory = DefaultVideoDecoderFactory(eglContext)

    override fun createDecoder(codecInfo: VideoCodecInfo): VideoDecoder? {
        return decoderFactory.createDecoder(codecInfo)
    }

    override fun getSupportedCodecs(): Array<VideoCodecInfo> {
        return decoderFactory.supportedCodecs
    }
}
