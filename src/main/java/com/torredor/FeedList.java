/*
 * Names a list of FeedUUID values as its own type.
 */
package com.torredor;

import java.util.ArrayList;

public class FeedList 
    extends ArrayList<FeedUUID> {

}
