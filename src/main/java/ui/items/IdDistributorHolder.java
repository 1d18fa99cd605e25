package ui.items;

import adapter.IdentifiableAdapter;

/**
 * An interface constant, so every implementer shares one IdentifiableAdapter.
 */
public interface IdDistributorHolder<T extends Identifiable> {
	IdentifiableAdapter idDistributor = new IdentifiableAdapter<>();
}
