// Stand-in for the host application's API: marks a field that holds structures.
package com.im.df.api.capabilities;

public class DFFieldStructureCapability {
}
