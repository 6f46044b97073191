// Stand-in for Facebook Audience Network's Ad (the real SDK can't be had here): a marker interface.
package com.facebook.ads;

public interface Ad {
}
