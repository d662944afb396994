package org.cyberix.android.iotapi.entity.camera;

import java.util.Map;

import app.network2.SslSocketFactoryProvider;

import org.cyberix.android.iotapi.entity.camera.remoteDto.localServer.StreamInfoDto;
import org.cyberix.android.iotapi.entity.dashboards.SectionItem;
import org.cyberix.android.iotapi.entity.device.Device;

public class CameraMappingUtils {
    /**
     * Both mappers are shared static instances of CameraMappingHandler, distinguished only by the
     * constructor argument.
     */
    public final static CameraMapper<SectionItem.InnerItem, CameraCommon> itemToCameraMapper = (CameraMapper) new CameraMappingHandler(0);
    public final static CameraMapper<CameraCommon, Device> cameraToDeviceMapper = (CameraMapper) new CameraMappingHandler(1);

    public static void rewriteArchiveUrls(Map<String, StreamInfoDto> streamInfo){
        // replaces the host of every archive url with the current server address and forces https
        String server_address = SslSocketFactoryProvider.deviceSettings.getActiveServerUrl();
        for (StreamInfoDto streamInfoDto : streamInfo.values()) {
            String oldAddress = streamInfoDto.archive_url.split("/")[2];
            String currentAddress = server_address.split("//")[1];
            String newURl = streamInfoDto.archive_url.replace(oldAddress, currentAddress);

            // Runs after the host swap; a URL already using https is left as is.
            if (!newURl.contains("https://")) {
                newURl = newURl.replace("http://", "https://");
            }

            streamInfoDto.archive_url = newURl;
        }

    }

    public static void rewriteUrlMap(Map<String, String> urlMap) {
        // replaces the host of every non-empty url with the current server address and forces https
        String server_address = SslSocketFactoryProvider.deviceSettings.getActiveServerUrl();

        for (String key : urlMap.keySet()) {
            // Null or empty values are skipped because they have no host part to split.
            if (urlMap.get(key) == null || urlMap.get(key).isEmpty()) {
                continue;
            }

            String oldAddress = urlMap.get(key).split("/")[2];
            String currentAddress = server_address.split("//")[1];
            String newURl = urlMap.get(key).replace(oldAddress, currentAddress);

            if (!newURl.contains("https://")) {
                newURl = newURl.replace("http://", "https://");
            }
            urlMap.put(key, newURl);
        }
    }

    public static String rewriteUrl(String hlsUrl) {
        // replaces the host of the url with the current server address
        String hlsUrlNew = hlsUrl;
        // An empty input is returned unchanged before any splitting.
        if (hlsUrl.isEmpty())
            return hlsUrl;

        String server_address = SslSocketFactoryProvider.deviceSettings.getActiveServerUrl();

        String oldAddress = hlsUrl.split("/")[2];
        String currentAddress = server_address.split("//")[1];

        hlsUrlNew = hlsUrlNew.replace(oldAddress, currentAddress);
        return hlsUrlNew;
    }
}
