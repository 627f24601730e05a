/*
 * Maps three factory interface classes to builders that construct their $$Factory implementations,
 * exposed as a Repository so callers can look up a builder by Class and create a factory with or
 * without a Scopes argument. The constructor fills the map once, and get() returns that same
 * mutable HashMap rather than a copy.
 */
package org.parceler.transfuse;

import java.util.HashMap;
import java.util.Map;

import org.parceler.transfuse.adapter.ASTFactory;
import org.parceler.transfuse.adapter.ASTFactory$$Factory;
import org.parceler.transfuse.gen.InjectionBuilderContextFactory;
import org.parceler.transfuse.gen.InjectionBuilderContextFactory$$Factory;
import org.parceler.transfuse.gen.variableDecorator.VariableExpressionBuilderFactory;
import org.parceler.transfuse.gen.variableDecorator.VariableExpressionBuilderFactory$$Factory;
import org.parceler.transfuse.scope.Scopes;
import org.parceler.transfuse.util.Repository;

public class Transfuse$$Factories implements Repository<Factories.FactoryBuilder> {

    /**
     * Keys are raw Class objects, and each value's type argument matches its key: for example,
     * ASTFactory.class maps to an ASTFactoryBuilder that yields an ASTFactory.
     */
    private final Map<Class, Factories.FactoryBuilder> map = new HashMap<Class, Factories.FactoryBuilder>();

    /**
     * The order of the put calls has no effect, since HashMap iteration order is unspecified.
     */
    public Transfuse$$Factories() {
        map.put(org.parceler.transfuse.gen.variableDecorator.VariableExpressionBuilderFactory.class, new VariableExpressionBuilderFactoryBuilder());
        map.put(org.parceler.transfuse.gen.InjectionBuilderContextFactory.class, new InjectionBuilderContextFactoryBuilder());
        map.put(org.parceler.transfuse.adapter.ASTFactory.class, new ASTFactoryBuilder());
    }

    @Override
    public Map<Class, Factories.FactoryBuilder> get() {
        return map;
    }
    /**
     * Each builder creates a new factory on every call: the Scopes overload hands scopes to the
     * $$Factory constructor, and the no-argument overload uses its default constructor.
     */
    private static final class VariableExpressionBuilderFactoryBuilder implements Factories.FactoryBuilder<VariableExpressionBuilderFactory> {

        public VariableExpressionBuilderFactory get() {
            return new VariableExpressionBuilderFactory$$Factory();
        }

        public VariableExpressionBuilderFactory get(Scopes scopes) {
            return new VariableExpressionBuilderFactory$$Factory(scopes);
        }
    }

    private static final class InjectionBuilderContextFactoryBuilder implements Factories.FactoryBuilder<InjectionBuilderContextFactory> {

        public InjectionBuilderContextFactory get() {
            return new InjectionBuilderContextFactory$$Factory();
        }

        public InjectionBuilderContextFactory get(Scopes scopes) {
            return new InjectionBuilderContextFactory$$Factory(scopes);
        }
    }

    private static final class ASTFactoryBuilder implements Factories.FactoryBuilder<ASTFactory> {

        public ASTFactory get() {
            return new ASTFactory$$Factory();
        }

        public ASTFactory get(Scopes scopes) {
            return new ASTFactory$$Factory(scopes);
        }
    }
}
