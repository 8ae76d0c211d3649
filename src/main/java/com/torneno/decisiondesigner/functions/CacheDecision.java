/*
 * Exposes an expression function that caches the result of a value expression by uuid and version
 * key, in one lazily created cache shared by all instances. As a special function it receives its
 * three arguments as unevaluated trees. eval0 wraps the work in reevaluation metrics, and
 * evalInner evaluates uuid and version key as text. The value tree is evaluated only when the
 * cache has no entry for that pair. The factory calls init before it builds each instance, and
 * getDecisionCache calls it while the field is still null. When the platform offers no cache
 * factory, the value is evaluated every time.
 */
package com.torneno.decisiondesigner.functions;

import com.torneno.cache.Cache;
import com.torneno.core.cache.PortableAppianCacheFactory;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.exceptions.ParameterCountException;
import com.torneno.core.expr.exceptions.ParseTreeException;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.environment.EvaluationEnvironment;
import com.torneno.core.expr.tree.Args;
import com.torneno.core.expr.tree.PublicSpecialFunction;
import com.torneno.core.expr.tree.SpecialFactory;
import com.torneno.core.expr.tree.SpecialFunction;
import com.torneno.core.monitoring.ReevaluationMetrics;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * Caches the evaluated value by uuid and version key.
 */
public final class CacheDecision extends PublicSpecialFunction {

  public static final String FN_NAME = "decisiondesigner_cache";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);
  /**
   * Shared by all instances; stays null until init finds a cache factory, and remains null while
   * none is available.
   */
  private static Cache decisionCache;

  public static final String UUID = "uuid";
  public static final String VERSION_KEY = "versionKey";
  public static final String VALUE = "value";
  /**
   * Argument order matters: evalInner reads body[0] as the uuid, body[1] as the version key and
   * body[2] as the value expression.
   */
  private static final String[] KEYWORDS = { UUID, VERSION_KEY, VALUE };

  @Override
  public String[] getKeywords() {
    return KEYWORDS;
  }

  public static Cache getDecisionCache() {
    // Retries init on each call while no cache exists, so a factory that becomes available later
    // is still picked up.
    if (decisionCache == null) {
      init();
    }
    return decisionCache;
  }

  public static SpecialFactory getSpecialFactory() {
    return new SpecialFactory() {
      @Override
      public SpecialFunction newInstance() {
        init();
        return new CacheDecision();
      }

      @Override
      public SpecialFunction newInstance(TokenText source, Id id, Args args) {
        init();
        return new CacheDecision(source, id, args);
      }
    };
  }

  public CacheDecision() {
    // No lexical path or context yet; defer0 supplies them when the node is deferred.
    this(null, null, new TokenText(FN_NAME), FN_ID, Args.newInstance(FN_NAME));
  }

  public CacheDecision(TokenText source, Id id, Args args) {
    this(null, null, source, id, args);
  }

  private CacheDecision(EvalPath lexicalEvalPath, AppianScriptContext lexicalContext, TokenText source, Id id, Args args) {
    super(lexicalEvalPath, lexicalContext, source, id, args);
  }

  protected CacheDecision(CacheDecision copy, Type castType) {
    super(copy, castType);
  }

  private CacheDecision(CacheDecision copy, Tree[] body) {
    super(copy, body);
  }

  @Override
  public CacheDecision withChildren(Tree[] tree) {
    return new CacheDecision(this, tree);
  }

  @Override
  public CacheDecision withCastType(Type castType) {
    // Reuses this node when the cast type is unchanged instead of building a copy.
    if (sameCastType(castType)) {
      return this;
    }
    return new CacheDecision(this, castType);
  }

  @Override
  protected CacheDecision defer0(EvalPath lexicalEvalPath, AppianScriptContext lexicalContext) {
    return new CacheDecision(lexicalEvalPath, lexicalContext, source, id, args);
  }

  @Override
  public Value eval0(EvalPath evalPath, AppianScriptContext context, Tree[] body) throws ScriptException {
    ReevaluationMetrics reevaluationMetrics = context.getExpressionEnvironment().getReevaluationMetrics();
    reevaluationMetrics.start(ReevaluationMetrics.Kind.FUNCTION, FN_ID.getName());
    try {
      return evalInner(context, body, evalPath);
    } finally {
      reevaluationMetrics.stop(ReevaluationMetrics.Kind.FUNCTION, FN_ID.getName());
    }
  }

  private static void init() {
    PortableAppianCacheFactory factory = EvaluationEnvironment.getAppianCacheFactory();
    if (factory == null) {
      return;
    }

    // Keeps a cache created earlier from being replaced each time a factory builds an instance.
    if (decisionCache == null) {
      decisionCache = factory.getCache("appian/cache/jcs-decisionCache-config.ccf");
    }
  }

  @SuppressWarnings("unchecked")
  private Value evalInner(AppianScriptContext context, Tree[] body, EvalPath evalPath) throws ScriptException {
    // Requires exactly three arguments; any other count raises a ParameterCountException.
    ParameterCountException.check(body, 3, 3);

    // Both keys are cast to text before evaluation, so their string forms serve as the cache keys.
    Tree uuidTree = body[0].withCastType(Type.STRING);
    String uuid = uuidTree.eval(evalPath, context).toString();
    Tree versionKeyTree = body[1].withCastType(Type.STRING);
    String versionKey = versionKeyTree.eval(evalPath, context).toString();

    Cache cache = getDecisionCache();
    // With no cache factory there is no cache, so the value is computed each time.
    if (cache == null) {
      return body[2].eval(evalPath, context);
    }
    Object cachedObj = cache.get(uuid);
    if (cachedObj != null) {
      // Entries are the version-key maps stored below, so a hit needs both the uuid and the exact
      // version key to match.
      Map<String, Value> cachedMap = (Map<String, Value>) cachedObj;
      Value cachedValue = cachedMap.get(versionKey);
      if (cachedValue != null) {
        return cachedValue;
      }
    }
    Value value = body[2].eval(evalPath, context);
    // Each store replaces the whole entry for the uuid with a one-element map, so only the latest
    // version key per uuid is kept: after caching uuid u at v1 and then at v2, a lookup of u with
    // v1 misses and re-evaluates.
    Map<String, Value> mapToCache = ImmutableMap.of(versionKey, value);
    cache.fastPut(uuid, mapToCache);

    return value;
  }

  @Override
  public Value eval(EvalPath evalPath, AppianScriptContext context, Value[] body) {
    // With pre-evaluated arguments the value expression would already have run, so this entry
    // point is refused; only eval0 with unevaluated trees is supported.
    throw new ParseTreeException("Cannot evaluate the 'CacheDecision' function with pre-evaluated parameters").inSpan(this).inFunction(FN_ID);
  }
}
