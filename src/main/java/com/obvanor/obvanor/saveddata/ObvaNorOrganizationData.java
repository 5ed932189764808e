/*
 * Keeps every organization in the world's saved data, stored in the overworld's data storage under
 * obvanor_organizations. Organizations are keyed by their owner's UUID, while members, role
 * holders and permission masks are tracked by player name. get(player) resolves a player by
 * ownership first and then by membership, and the settings, delete and balance methods all go
 * through it. Each mutating method here calls setDirty so the change is written at the next save.
 */
package com.obvanor.obvanor.saveddata;

import com.obvanor.obvanor.org.OrganizationType;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

public final class ObvaNorOrganizationData extends SavedData {
    private static final String DATA_NAME = "obvanor_organizations";
    private static final String TAG_ORGANIZATIONS = "Organizations";
    private static final String TAG_OWNER = "Owner";
    private static final String TAG_NAME = "Name";
    private static final String TAG_TYPE = "Type";
    private static final String TAG_BALANCE = "Balance";
    private static final String TAG_OWNER_NAME = "OwnerName";
    private static final String TAG_DESCRIPTION = "Description";
    private static final String TAG_MEMBERS = "Members";
    private static final String TAG_ROLES = "Roles";
    private static final String TAG_MEMBER_ROLES = "MemberRoles";
    private static final String TAG_ROLE_PERMISSIONS = "RolePermissions";

    /**
     * One organization per owner UUID. Insertion order is kept; it decides which organization wins
     * when a name appears in several member lists, and the order they are saved in.
     */
    private final Map<UUID, Organization> organizations = new LinkedHashMap<>();

    /**
     * The accessors return the live lists and maps, so changes made through them are saved only
     * once the data is marked dirty. memberRoles maps a member name to a role name, and
     * rolePermissions maps a role name to a bit mask.
     */
    public static final class Organization {
        private final UUID owner;
        private final String name;
        private final OrganizationType type;
        private final String ownerName;
        private int balance;
        private String description = "";
        private final List<String> members = new ArrayList<>();
        private final List<String> roles = new ArrayList<>();
        private final Map<String, String> memberRoles = new LinkedHashMap<>();
        private final Map<String, Integer> rolePermissions = new LinkedHashMap<>();

        private Organization(UUID owner, String name, OrganizationType type, String ownerName) {
            this.owner = owner;
            this.name = name;
            this.type = type;
            this.ownerName = ownerName;
        }

        public String name() {
            return name;
        }

        public OrganizationType type() {
            return type;
        }

        public int balance() {
            return balance;
        }

        public String ownerName() {
            return ownerName;
        }

        public String description() {
            return description;
        }

        public List<String> members() {
            return members;
        }

        public List<String> roles() {
            return roles;
        }

        public Map<String, String> memberRoles() {
            return memberRoles;
        }

        public Map<String, Integer> rolePermissions() {
            return rolePermissions;
        }

        /**
         * Plain int addition with no bounds, so a negative amount subtracts. This does not mark
         * the data dirty; the outer addBalance does.
         */
        public void addBalance(int amount) {
            balance += amount;
        }

        /**
         * The owner holds every permission; anyone else has bit N when the mask of their role has
         * it set, where N is the index of the permission box in FamilyMainMenuScreen.
         */
        public boolean hasPermission(ServerPlayer player, int bit) {
            if (player.getUUID().equals(owner)) return true;
            String role = memberRoles.get(player.getGameProfile().getName());
            int mask = role == null ? 0 : rolePermissions.getOrDefault(role, 0);
            // Example: a role with mask 5 (binary 101) grants bits 0 and 2. Bit 2 gives 4 & 5 = 4,
            // true, and bit 1 gives 2 & 5 = 0, false. A member with no role, or whose role has no
            // stored mask, gets mask 0 and is refused every bit. Java masks the shift count to
            // five bits, so bit 32 tests bit 0.
            return (mask & (1 << bit)) != 0;
        }

        private CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.putString(TAG_OWNER, owner.toString());
            tag.putString(TAG_NAME, name);
            // The type is saved as its ordinal, so reordering the OrganizationType constants
            // changes what existing saves load as.
            tag.putInt(TAG_TYPE, type.ordinal());
            tag.putInt(TAG_BALANCE, balance);
            tag.putString(TAG_OWNER_NAME, ownerName);
            tag.putString(TAG_DESCRIPTION, description);
            tag.put(TAG_MEMBERS, saveStrings(members));
            tag.put(TAG_ROLES, saveStrings(roles));
            CompoundTag memberRolesTag = new CompoundTag();
            // Member names become compound keys, as do role names below.
            memberRoles.forEach(memberRolesTag::putString);
            tag.put(TAG_MEMBER_ROLES, memberRolesTag);
            CompoundTag permissionsTag = new CompoundTag();
            rolePermissions.forEach(permissionsTag::putInt);
            tag.put(TAG_ROLE_PERMISSIONS, permissionsTag);
            return tag;
        }

        /**
         * Returns null when the owner UUID does not parse.
         */
        private static Organization load(CompoundTag tag) {
            UUID owner;
            try {
                owner = UUID.fromString(tag.getString(TAG_OWNER));
            } catch (IllegalArgumentException e) {
                return null;
            }
            // A missing tag reads as 0 or an empty string. A type index that fromIndex does not
            // resolve falls back to FAMILY.
            OrganizationType type = OrganizationType.fromIndex(tag.getInt(TAG_TYPE));
            Organization org = new Organization(owner, tag.getString(TAG_NAME),
                    type != null ? type : OrganizationType.FAMILY, tag.getString(TAG_OWNER_NAME));
            org.balance = tag.getInt(TAG_BALANCE);
            org.description = tag.getString(TAG_DESCRIPTION);
            // A list saved with another element type reads back empty.
            loadStrings(tag.getList(TAG_MEMBERS, Tag.TAG_STRING), org.members);
            loadStrings(tag.getList(TAG_ROLES, Tag.TAG_STRING), org.roles);
            CompoundTag memberRolesTag = tag.getCompound(TAG_MEMBER_ROLES);
            for (String member : memberRolesTag.getAllKeys()) {
                org.memberRoles.put(member, memberRolesTag.getString(member));
            }
            CompoundTag permissionsTag = tag.getCompound(TAG_ROLE_PERMISSIONS);
            for (String role : permissionsTag.getAllKeys()) {
                org.rolePermissions.put(role, permissionsTag.getInt(role));
            }
            return org;
        }
    }

    public static ObvaNorOrganizationData create() {
        return new ObvaNorOrganizationData();
    }

    /**
     * Entries whose owner fails to parse are skipped, and when two entries share an owner only the
     * later one is kept.
     */
    public static ObvaNorOrganizationData load(CompoundTag tag, HolderLookup.Provider registries) {
        ObvaNorOrganizationData data = new ObvaNorOrganizationData();
        ListTag orgsTag = tag.getList(TAG_ORGANIZATIONS, Tag.TAG_COMPOUND);
        for (int i = 0; i < orgsTag.size(); i++) {
            Organization org = Organization.load(orgsTag.getCompound(i));
            if (org != null) data.organizations.put(org.owner, org);
        }
        return data;
    }

    public static ObvaNorOrganizationData get(MinecraftServer server) {
        // Always the overworld's storage, so every dimension shares one instance. create builds an
        // empty one when no file exists yet.
        return server.overworld().getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(
                        ObvaNorOrganizationData::create,
                        ObvaNorOrganizationData::load
                ), DATA_NAME);
    }

    /**
     * The organization the player owns, else the first one listing the player's name as a member.
     */
    public Organization get(ServerPlayer player) {
        // Ownership wins over membership. Membership is matched by profile name, so it follows the
        // name the player has now.
        Organization owned = organizations.get(player.getUUID());
        if (owned != null) return owned;
        String playerName = player.getGameProfile().getName();
        for (Organization org : organizations.values()) {
            if (org.members.contains(playerName)) return org;
        }
        return null;
    }

    /**
     * A read-only view of the live map; the Organization objects in it are live and mutable.
     */
    public Map<UUID, Organization> getAllOrganizations() {
        return Collections.unmodifiableMap(organizations);
    }

    /**
     * Any organization this player already owns is replaced, since the map is keyed by owner UUID.
     * The owner is listed as a member, so name lookups such as findOwnerByMemberName find owners
     * too.
     */
    public void createOrganization(ServerPlayer player, String name, OrganizationType type) {
        String ownerName = player.getGameProfile().getName();
        Organization org = new Organization(player.getUUID(), name, type, ownerName);
        org.members.add(ownerName);
        organizations.put(org.owner, org);
        setDirty();
    }

    public void saveSettings(ServerPlayer player, String description, String selectedRole, String editedRole,
                             String memberName, String assignedRole, int permissionsMask) {
        // selectedRole and editedRole must not be null; a null description keeps the current one.
        Organization org = get(player);
        if (org == null) return;
        if (description != null) org.description = description;

        int selectedIndex = selectedRole.isEmpty() ? -1 : org.roles.indexOf(selectedRole);
        // Example: with roles [Boss, Guard], selectedRole Guard, editedRole Captain and mask 3,
        // roles become [Boss, Captain], Guard holders become Captain, Guard's mask is dropped and
        // Captain gets 3. If selectedRole is empty or unknown, editedRole is appended when absent
        // and given the mask. If editedRole is empty, only an existing selected role gets the new
        // mask.
        if (!editedRole.isEmpty()) {
            if (selectedIndex < 0) {
                if (!org.roles.contains(editedRole)) org.roles.add(editedRole);
            } else {
                // A rename keeps the role's place in the list, and members holding it follow.
                org.roles.set(selectedIndex, editedRole);
                org.memberRoles.replaceAll((member, role) -> role.equals(selectedRole) ? editedRole : role);
                org.rolePermissions.remove(selectedRole);
            }
            org.rolePermissions.put(editedRole, permissionsMask);
        } else if (selectedIndex >= 0) {
            org.rolePermissions.put(selectedRole, permissionsMask);
        }

        // Runs after the role edit, so a role created or renamed in this same call can be
        // assigned. An unknown member or role changes nothing.
        if (org.members.contains(memberName) && org.roles.contains(assignedRole)) {
            org.memberRoles.put(memberName, assignedRole);
        }
        setDirty();
    }

    public void delete(ServerPlayer player) {
        // Resolves through get(), so a plain member's call removes the organization they belong
        // to, not only an owner's call.
        Organization org = get(player);
        if (org == null) return;
        organizations.remove(org.owner);
        setDirty();
    }

    /**
     * Map order decides the result when the name is listed in several organizations; null when
     * none lists it.
     */
    public UUID findOwnerByMemberName(String name) {
        for (Organization org : organizations.values()) {
            if (org.members.contains(name)) return org.owner;
        }
        return null;
    }

    /**
     * No-op for an unknown owner. Removing the name also drops its role assignment.
     */
    public void removeMember(UUID owner, String name) {
        Organization org = organizations.get(owner);
        if (org == null) return;
        org.members.remove(name);
        org.memberRoles.remove(name);
        setDirty();
    }

    public void addBalance(ServerPlayer player, int amount) {
        Organization org = get(player);
        if (org == null) return;
        org.addBalance(amount);
        setDirty();
    }

    /**
     * Organization name to an opaque 0xRRGGBB colour: the hue comes from the name's hash, while
     * saturation and brightness are fixed so every colour stays clearly visible on the map.
     */
    public Map<String, Integer> getAllOrgColors() {
        Map<String, Integer> colors = new LinkedHashMap<>();
        for (Organization org : organizations.values()) {
            // floorMod keeps negative hash codes in 0..359; a hash of -1 gives 359 and a hue of
            // about 0.997. Equal names always get the same colour, and different names can share a
            // hue.
            float hue = Math.floorMod(org.name.hashCode(), 360) / 360.0F;
            // HSBtoRGB sets the alpha byte to 0xFF; the mask clears it.
            colors.put(org.name, Color.HSBtoRGB(hue, 0.75F, 0.95F) & 0xFFFFFF);
        }
        return colors;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // Written in map order, so a reload keeps insertion order.
        ListTag orgsTag = new ListTag();
        for (Organization org : organizations.values()) {
            orgsTag.add(org.save());
        }
        tag.put(TAG_ORGANIZATIONS, orgsTag);
        return tag;
    }

    private static ListTag saveStrings(List<String> values) {
        ListTag list = new ListTag();
        for (String value : values) {
            list.add(StringTag.valueOf(value));
        }
        return list;
    }

    /**
     * Appends to the given list, which load passes in freshly created.
     */
    private static void loadStrings(ListTag list, List<String> into) {
        for (int i = 0; i < list.size(); i++) {
            into.add(list.getString(i));
        }
    }
}
