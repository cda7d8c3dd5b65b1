// Stand-in for the host application's API: marks a schema that holds JChem tables.
package com.im.df.api.capabilities;

public class JChemSchemaCapability {
}
