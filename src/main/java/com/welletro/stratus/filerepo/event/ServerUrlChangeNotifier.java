/*
 * Callback contract for being handed a new server URL string.
 */
package com.welletro.stratus.filerepo.event;

public interface ServerUrlChangeNotifier {
    public void updateServerURL(String serverUrl);

}
