/*
 * An immutable snapshot of one family organization as the client shows it: name, type, balance,
 * owner, description, members, their roles, per-role integer permissions and a status message.
 */
package com.obvanor.obvanor.client.screen;

import com.obvanor.obvanor.org.OrganizationType;

import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;

public record FamilyOrganizationProfile(
        String familyName,
        OrganizationType type,
        int balance,
        String ownerName,
        String description,
        List<String> members,
        List<String> roles,
        Map<String, String> memberRoles,
        Map<String, Integer> rolePermissions,
        Component statusMessage
) {
}
