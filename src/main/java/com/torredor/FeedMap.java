/*
 * Names a HashMap from FeedUUID to FeedInfo as its own type.
 */
package com.torredor;

import com.torredor.config.FeedInfo;

import java.util.HashMap;

public class FeedMap
    extends HashMap<FeedUUID, FeedInfo> {

}
