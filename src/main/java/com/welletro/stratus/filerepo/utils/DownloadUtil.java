package com.welletro.stratus.filerepo.utils;

import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import org.apache.log4j.Logger;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Utility class for generating download URL
 */
public final class DownloadUtil {

    //Preventing object instantiation
    private DownloadUtil() {
    }
    
    private static final Logger LOG = Logger.getLogger(DownloadUtil.class);
    private static final String FILE_PATH_QUERY_PARAM = "filePath";
    private static final String FILE_NAME_QUERY_PARAM = "fileName";
    
    /**
     * Generates a download URL to be used in sync API
     * 
     * @param fileName      - File name
     * @param serverUrl     - Server URL
     * @param downloadUrlSuffix    - Suffix for download
     * @return String representing download URL
     */
    public static String createDownloadURL(final String fileName, final String serverUrl, final String downloadUrlSuffix) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(fileName)
                                        && !Strings.isNullOrEmpty(serverUrl)
                                        && !Strings.isNullOrEmpty(downloadUrlSuffix));
        return buildUrl(null, fileName, serverUrl, downloadUrlSuffix);
    }
    
    /**
     * Generates a download URL to be used in sync API
     * 
     * @param filePath             - Relative path of the file
     * @param fileName             - File name
     * @param serverUrl            - Server URL
     * @param downloadUrlSuffix    - Suffix for download
     * @return String representing download URL
     */
    public static String createDownloadURL(final String filePath, final String fileName, final String serverUrl, final String downloadUrlSuffix) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(filePath) && !Strings.isNullOrEmpty(fileName)
                                        && !Strings.isNullOrEmpty(serverUrl)
                                        && !Strings.isNullOrEmpty(downloadUrlSuffix));
        return buildUrl(filePath, fileName, serverUrl, downloadUrlSuffix);
    }
    
    private static String buildUrl(String filePath, final String fileName, final String serverUrl, final String downloadUrlSuffix) {
        URI uri = null;
        try {
            uri = new URI(serverUrl);
            
        } catch (URISyntaxException e) {
            LOG.error(String.format("Error is parsing the url: %s", serverUrl), e);
        }
        String url = "";
        if (uri != null) {
            UriComponentsBuilder uriComponents = UriComponentsBuilder.newInstance().scheme(uri.getScheme()).host(uri.getHost())
                                                                   .port(uri.getPort()).path(uri.getPath())
                                                                   .path(downloadUrlSuffix);
            if (!Strings.isNullOrEmpty(filePath)) {
                try {
                    uriComponents.queryParam(FILE_PATH_QUERY_PARAM,
                                             URLEncoder.encode(filePath, Charsets.UTF_8.name()));
                } catch (UnsupportedEncodingException e) {
                    LOG.error(String.format("Error is encoding: %s", filePath), e);
                }
            }
            if (!Strings.isNullOrEmpty(fileName)) {
                try {
                    uriComponents.queryParam(FILE_NAME_QUERY_PARAM,
                                             URLEncoder.encode(fileName, Charsets.UTF_8.name()));
                } catch (UnsupportedEncodingException e) {
                    LOG.error(String.format("Error is encoding: %s", filePath), e);
                }
            }
            url = uriComponents.build().toUriString();            
        }
        return url;
    }
}
