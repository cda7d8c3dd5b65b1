// Stand-in for the host application's API: a term of a query.
package com.im.df.api.dml;

public abstract class DFTerm {
}
