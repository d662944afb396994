/*
 * The data sources of a camera screen's ExoPlayer (PlayerManager.initExoplayer, held by its
 * PlayerHolder): loadUrl asks it for the factory of the link's protocol. Media3's DefaultDataSource
 * picks the transport by the link's scheme: http(s) for HLS and progressive links, rtmp:// through
 * media3's RTMP extension when the app ships it.
 */
package app.camera3

import android.content.Context
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import app.camera2.StreamProtocol

class ExoPlayerCallback(val context: Context) {

    fun createDataSourceFactory(protocol: StreamProtocol): DataSource.Factory =
        DefaultDataSource.Factory(context)
}
