/*
 * Exposes the WebRTC DefaultVideoEncoderFactory through the VideoEncoderFactory interface,
 * forwarding encoder creation, implementations and supported codecs unchanged.
 */
package app.webrtc

import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.VideoCodecInfo
import org.webrtc.VideoEncoder
import org.webrtc.VideoEncoderFactory

class EncoderFactoryWrapper(eglContext: EglBase.Context) : VideoEncoderFactory {
    val encoderFactory: DefaultVideoEncoderFactory

    init {
        // Unlike the decoder wrapper, this one requires a non-null EGL context, and both boolean
        // options of the default factory are turned on.
        this.encoderFactory = DefaultVideoEncoderFactory(eglContext, true, true)
    }

    override fun createEncoder(codecInfo: VideoCodecInfo): VideoEncoder? {
        return this.encoderFactory.createEncoder(codecInfo)
    }

    override fun getImplementations(): Array<VideoCodecInfo?>? {
        return this.encoderFactory.implementations
    }

    override fun getSupportedCodecs(): Array<VideoCodecInfo> {
        return this.encoderFactory.supportedCodecs
    }
}
