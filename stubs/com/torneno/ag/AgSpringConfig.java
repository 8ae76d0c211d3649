// Stand-in for the platform's configuration of its agent services; the decision module needs none of its beans.
package com.torneno.ag;

import org.springframework.context.annotation.Configuration;

@Configuration
public class AgSpringConfig {
}
