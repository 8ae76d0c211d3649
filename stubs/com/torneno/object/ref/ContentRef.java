// Stand-in for the platform's reference to a content object (by id, or by uuid).
package com.torneno.object.ref;

import com.torneno.type.refs.Ref;

public class ContentRef extends Ref<Long, String> {
}
