// Stand-in for the platform's import driver: the handle of one import run, passed through to content helpers.
package com.torneno.ix;

public class ImportDriver {
}
