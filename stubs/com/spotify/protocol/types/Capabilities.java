// Stand-in for the Spotify App Remote protocol's Capabilities: whether the signed-in user may play on demand.
package com.spotify.protocol.types;

public class Capabilities {

    public final boolean canPlayOnDemand;

    public Capabilities(boolean canPlayOnDemand) {
        this.canPlayOnDemand = canPlayOnDemand;
    }
}
