// Stand-in for the platform's base of object references (an id of type I, a uuid of type U); src/main
// only names its subclasses.
package com.torneno.type.refs;

public class Ref<I, U> {
}
