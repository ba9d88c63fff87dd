package com.example.configcenter;

/** Describes one config-center entry and how its values become a T. */
public abstract class BaseConfig<T> {

    public abstract String getName();

    public abstract String getBssCode();

    /** The value used when the store holds nothing for this entry. */
    protected abstract T defaultValue();

    /**
     * Called only when the store returns data; otherwise pull() uses defaultValue().
     */
    public abstract DataParser<T> dataParser();
}
