/*
 * Marker interface that a host activity must implement to hold FoodCatalogFragment.
 */
package soho.wsc.cms.fmv;

public interface FoodCatalogListener {
}
