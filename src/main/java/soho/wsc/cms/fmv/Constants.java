/*
 * Final class with no members.
 */
package soho.wsc.cms.fmv;

public final class Constants {
}
