/*
 * Kinds of instrument a trade message reports through getInstrumentType.
 */
package lansaren.ember.message.smd;

public enum InstrumentType {
    EQUITY, BOND, FX, FUTURE, OPTION, INDEX, CUSTOM
}
