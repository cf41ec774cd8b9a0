package qrom.component.push.core;

/** The kinds of customers CustomersManager keeps (by ordinal). */
public enum CustomersManager$eCustomerType {
    Package
}
