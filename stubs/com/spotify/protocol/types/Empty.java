// Stand-in for the Spotify App Remote protocol's Empty: the result of a call that answers nothing.
package com.spotify.protocol.types;

public class Empty {
}
