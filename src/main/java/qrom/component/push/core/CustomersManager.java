/*
 * Keeps one shared registry of string values grouped by customer type, stored under the type's
 * ordinal. A lazily created singleton hands out the registry, and every read and write locks on
 * the map itself.
 */
package qrom.component.push.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import qrom.component.push.base.utils.StringUtils;

/**
 * CustomersManager
 * 
 * 
 */
public class CustomersManager {
	private static volatile CustomersManager instance = null;
	private Map customersByType = new LinkedHashMap();

	/**
	 * get CustomersManager
	 * 
	 */
	public static CustomersManager getInstance() {
		// Double-checked locking. The field is volatile, so a second thread that finds it non-null
		// also sees the constructed object.
		if (instance == null) {
			synchronized (CustomersManager.class) {
				if (instance == null)
					instance = new CustomersManager();
			}
		}
		return instance;
	}

	private CustomersManager() {
	}

	public final boolean addCustomer(String value, eCustomerType type) {
		if (StringUtils.isEmpty(value))
			return false;

		synchronized (customersByType) {
			// Keys are the autoboxed ordinal, not the enum constant, so every lookup must use
			// `ordinal()` to find the list.
			List customers = (List) customersByType.get(type.ordinal());
			if (customers == null) {
				customers = new ArrayList();
				customersByType.put(type.ordinal(), customers);
			}
			// Duplicates are skipped, yet the method still returns true; false comes only from an
			// empty value.
			if (customers.contains(value) == false) {
				customers.add(value);
			}
		}
		return true;
	}

	public final void clearCustomers(eCustomerType type) {
		synchronized (customersByType) {
			List customers = (List) customersByType.get(type.ordinal());
			if (customers != null)
				customers.clear();
		}
	}

	public final List getCustomers(eCustomerType type) {
		synchronized (customersByType) {
			// Returns the stored list itself, or null if nothing was ever added for this type; the
			// caller reads it outside the lock.
			return (List) customersByType.get(type.ordinal());
		}
	}

	/** The kinds of customers CustomersManager keeps (by ordinal). */
	public enum eCustomerType {
		Package
	}
}
