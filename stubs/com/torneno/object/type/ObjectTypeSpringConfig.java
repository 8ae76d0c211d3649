// Stand-in for the platform's object type configuration; the decision module defines its own object type bean.
package com.torneno.object.type;

import org.springframework.context.annotation.Configuration;

@Configuration
public class ObjectTypeSpringConfig {
}
