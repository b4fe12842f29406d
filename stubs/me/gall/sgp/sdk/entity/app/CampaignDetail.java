/*
 * Stand-in for the SGP game-service SDK's CampaignDetail (me.gall.sgp.sdk, not available): the game names it
 * only as a type.
 */
package me.gall.sgp.sdk.entity.app;

public class CampaignDetail {
}
