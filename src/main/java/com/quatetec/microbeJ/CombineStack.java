package com.quatetec.microbeJ;

/**
 * The Combine Channels window under the name of the field in which MJ keeps the open instance;
 * CombineStack_ opens ChannelProjection itself.
 */
public class CombineStack extends ChannelProjection {
}
