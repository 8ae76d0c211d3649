// Stand-in for the platform's server evaluation environment configuration. The stand-in environment
// (EvaluationEnvironment: cache factory, metrics) is process-wide and needs no beans; expression
// functions are collected by ExpressionsFunctionsSpringConfig.
package com.torneno.expr.server.environment;

import org.springframework.context.annotation.Configuration;

@Configuration
public class ServerEvaluationEnvironmentSpringConfig {
}
