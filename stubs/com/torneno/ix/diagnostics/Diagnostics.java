// Stand-in for the platform's import diagnostics: the collector of import notes passed to content helpers.
package com.torneno.ix.diagnostics;

public class Diagnostics {
}
