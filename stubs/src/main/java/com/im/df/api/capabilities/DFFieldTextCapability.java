// Stand-in for the host application's API: marks a field that holds text.
package com.im.df.api.capabilities;

public class DFFieldTextCapability {
}
