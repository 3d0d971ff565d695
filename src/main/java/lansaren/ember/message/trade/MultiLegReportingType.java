/*
 * Enum of three reporting types that holds no fields or behaviour.
 */
package lansaren.ember.message.trade;

public enum MultiLegReportingType {
    SINGLE_SECURITY, INDIVIDUAL_LEG, MULTI_LEG_SECURITY
}
