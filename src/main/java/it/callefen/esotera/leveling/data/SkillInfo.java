/*
 * Holds the definition of one skill: its flags, tier, id, prerequisite skill ids, level and point
 * requirements, per-level values, branch id, description lines, unlock conditions, grid position
 * and icon. Instances come from the nested builder. The builder starts each list empty and fills
 * every scalar field that was not set explicitly with the matching $default$ value. It then hands
 * its own list objects to the package-private constructor. Every field stays mutable through
 * setters, and equals and hashCode read all fields through the getters, so both results change
 * when a setter runs.
 */
package it.callefen.esotera.leveling.data;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

/**
 * Value per level formula: level * initialValue if levelValues is null or empty
 */
public class SkillInfo {


    /**
     * Boxed flags, so each can also hold null. The builder gives true for active and false for
     * echo and blocked, but only when the matching builder call was never made.
     */
    private Boolean active;
    private Boolean echo;
    private Boolean blocked;
    /**
     * Skill tier, which is BASIC when the builder never sets it.
     */
    private SkillType type;
    private String id;
    /**
     * Ids of prerequisite skills; the builder supplies an empty list unless parents() is called.
     */
    private List<String> parents;
    /**
     * Required level and maximum level, both 0 when built without reqLvl() or maxLvl().
     */
    private int reqLvl;
    private int maxLvl;
    private int reqPoints;
    private int reqUpPoints;
    /**
     * Per-level multiplier, which getValueForLevel reads only when levelValues is null or empty.
     */
    private float initialValue;
    /**
     * Explicit value per level, with index 0 holding level 1. The constructor replaces this
     * initializer with whatever it receives, which may be null.
     */
    private List<Float> levelValues = new ArrayList<>();
    /**
     * Branch key that getCategory passes to Branches.getBranch; the builder starts it at "mining".
     */
    private String branchId;
    private List<String> description;
    /**
     * Unlock conditions; the builder starts with an empty list and condition() appends to it.
     */
    private List<ConditionInfo> conditions;
    /**
     * Grid coordinates, each 0 when built without x() or y().
     */
    private int x;
    private int y;
    /**
     * Icon data; the builder default is an item image of minecraft:air.
     */
    private ImageInfo info;



    /**
     * Looks the branch up on every call instead of caching it, so a later setBranchId takes effect
     * at once.
     */
    public Branches getCategory() {
        return Branches.getBranch(branchId);
    }

    /**
     * The $default$ methods supply the values build() falls back to for each scalar field whose
     * builder call was never made.
     */
    private static Boolean $default$active() {
        return true;
    }

    private static Boolean $default$echo() {
        return false;
    }

    private static Boolean $default$blocked() {
        return false;
    }

    private static SkillType $default$type() {
        return SkillType.BASIC;
    }

    private static String $default$id() {
        return "";
    }

    private static int $default$reqLvl() {
        return 0;
    }

    private static int $default$maxLvl() {
        return 0;
    }

    /**
     * reqPoints and reqUpPoints fall back to 1, unlike reqLvl and maxLvl, which fall back to 0.
     */
    private static int $default$reqPoints() {
        return 1;
    }

    private static int $default$reqUpPoints() {
        return 1;
    }

    private static float $default$initialValue() {
        return 1F;
    }

    private static int $default$x() {
        return 0;
    }

    private static int $default$y() {
        return 0;
    }

    /**
     * Package-private, so code outside this package gets instances through builder(). Stores every
     * argument as given, including null, and keeps the list references themselves, which ties the
     * caller's lists to this object.
     */
    SkillInfo(Boolean active, Boolean echo, Boolean blocked, SkillType type, String id, List<String> parents, int reqLvl, int maxLvl, int reqPoints, int reqUpPoints, float initialValue, List<Float> levelValues, String branchId, List<String> description, List<ConditionInfo> conditions, int x, int y, ImageInfo info) {
        this.active = active;
        this.echo = echo;
        this.blocked = blocked;
        this.type = type;
        this.id = id;
        this.parents = parents;
        this.reqLvl = reqLvl;
        this.maxLvl = maxLvl;
        this.reqPoints = reqPoints;
        this.reqUpPoints = reqUpPoints;
        this.initialValue = initialValue;
        this.levelValues = levelValues;
        this.branchId = branchId;
        this.description = description;
        this.conditions = conditions;
        this.x = x;
        this.y = y;
        this.info = info;
    }

    public static SkillInfoBuilder builder() {
        return new SkillInfoBuilder();
    }

    public Boolean getActive() {
        return this.active;
    }

    public Boolean getEcho() {
        return this.echo;
    }

    public Boolean getBlocked() {
        return this.blocked;
    }

    public SkillType getType() {
        return this.type;
    }

    public String getId() {
        return this.id;
    }

    public List<String> getParents() {
        return this.parents;
    }

    public int getReqLvl() {
        return this.reqLvl;
    }

    public int getMaxLvl() {
        return this.maxLvl;
    }

    public int getReqPoints() {
        return this.reqPoints;
    }

    public int getReqUpPoints() {
        return this.reqUpPoints;
    }

    public float getInitialValue() {
        return this.initialValue;
    }

    public List<Float> getLevelValues() {
        return this.levelValues;
    }

    public String getBranchId() {
        return this.branchId;
    }

    public List<String> getDescription() {
        return this.description;
    }

    public List<ConditionInfo> getConditions() {
        return this.conditions;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public ImageInfo getInfo() {
        return this.info;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setEcho(Boolean echo) {
        this.echo = echo;
    }

    public void setBlocked(Boolean blocked) {
        this.blocked = blocked;
    }

    public void setType(SkillType type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setParents(List<String> parents) {
        this.parents = parents;
    }

    public void setReqLvl(int reqLvl) {
        this.reqLvl = reqLvl;
    }

    public void setMaxLvl(int maxLvl) {
        this.maxLvl = maxLvl;
    }

    public void setReqPoints(int reqPoints) {
        this.reqPoints = reqPoints;
    }

    public void setReqUpPoints(int reqUpPoints) {
        this.reqUpPoints = reqUpPoints;
    }

    public void setInitialValue(float initialValue) {
        this.initialValue = initialValue;
    }

    public void setLevelValues(List<Float> levelValues) {
        this.levelValues = levelValues;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public void setDescription(List<String> description) {
        this.description = description;
    }

    public void setConditions(List<ConditionInfo> conditions) {
        this.conditions = conditions;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setInfo(ImageInfo info) {
        this.info = info;
    }

    /**
     * Compares the seven primitive fields first, as the cheapest checks, then each reference
     * field, treating two nulls as equal. Float.compare is used for initialValue, so NaN equals
     * NaN while 0.0F and -0.0F differ. This matches the floatToIntBits used in hashCode.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SkillInfo)) {
            return false;
        }
        final SkillInfo other = (SkillInfo) o;
        // canEqual lets a subclass that overrides it refuse equality with a plain SkillInfo, which
        // keeps the relation symmetric from both sides.
        if (!other.canEqual(this)) {
            return false;
        }
        if (this.getReqLvl() != other.getReqLvl()) {
            return false;
        }
        if (this.getMaxLvl() != other.getMaxLvl()) {
            return false;
        }
        if (this.getReqPoints() != other.getReqPoints()) {
            return false;
        }
        if (this.getReqUpPoints() != other.getReqUpPoints()) {
            return false;
        }
        if (Float.compare(this.getInitialValue(), other.getInitialValue()) != 0) {
            return false;
        }
        if (this.getX() != other.getX()) {
            return false;
        }
        if (this.getY() != other.getY()) {
            return false;
        }
        final Object this$active = this.getActive();
        final Object other$active = other.getActive();
        if (this$active == null) {
            if (other$active != null) return false;
        } else if (!this$active.equals(other$active)) return false;
        final Object this$echo = this.getEcho();
        final Object other$echo = other.getEcho();
        if (this$echo == null) {
            if (other$echo != null) return false;
        } else if (!this$echo.equals(other$echo)) return false;
        final Object this$blocked = this.getBlocked();
        final Object other$blocked = other.getBlocked();
        if (this$blocked == null) {
            if (other$blocked != null) return false;
        } else if (!this$blocked.equals(other$blocked)) return false;
        final Object this$type = this.getType();
        final Object other$type = other.getType();
        if (this$type == null) {
            if (other$type != null) return false;
        } else if (!this$type.equals(other$type)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null) {
            if (other$id != null) return false;
        } else if (!this$id.equals(other$id)) return false;
        final Object this$parents = this.getParents();
        final Object other$parents = other.getParents();
        if (this$parents == null) {
            if (other$parents != null) return false;
        } else if (!this$parents.equals(other$parents)) return false;
        final Object this$levelValues = this.getLevelValues();
        final Object other$levelValues = other.getLevelValues();
        if (this$levelValues == null) {
            if (other$levelValues != null) return false;
        } else if (!this$levelValues.equals(other$levelValues)) return false;
        final Object this$branchId = this.getBranchId();
        final Object other$branchId = other.getBranchId();
        if (this$branchId == null) {
            if (other$branchId != null) return false;
        } else if (!this$branchId.equals(other$branchId)) return false;
        final Object this$description = this.getDescription();
        final Object other$description = other.getDescription();
        if (this$description == null) {
            if (other$description != null) return false;
        } else if (!this$description.equals(other$description)) return false;
        final Object this$conditions = this.getConditions();
        final Object other$conditions = other.getConditions();
        if (this$conditions == null) {
            if (other$conditions != null) return false;
        } else if (!this$conditions.equals(other$conditions)) return false;
        final Object this$info = this.getInfo();
        final Object other$info = other.getInfo();
        if (this$info == null) {
            if (other$info != null) return false;
        } else if (!this$info.equals(other$info)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof SkillInfo;
    }

    /**
     * Mixes the same fields that equals compares, multiplying by 59 at each step and using 43 for
     * any null reference, so equal objects hash alike. Every field has a setter, so calling one on
     * an instance held in a HashSet, or used as a HashMap key, changes its hash and the entry can
     * no longer be found.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getReqLvl();
        result = result * PRIME + this.getMaxLvl();
        result = result * PRIME + this.getReqPoints();
        result = result * PRIME + this.getReqUpPoints();
        result = result * PRIME + Float.floatToIntBits(this.getInitialValue());
        result = result * PRIME + this.getX();
        result = result * PRIME + this.getY();
        final Object $active = this.getActive();
        result = result * PRIME + ($active == null ? 43 : $active.hashCode());
        final Object $echo = this.getEcho();
        result = result * PRIME + ($echo == null ? 43 : $echo.hashCode());
        final Object $blocked = this.getBlocked();
        result = result * PRIME + ($blocked == null ? 43 : $blocked.hashCode());
        final Object $type = this.getType();
        result = result * PRIME + ($type == null ? 43 : $type.hashCode());
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $parents = this.getParents();
        result = result * PRIME + ($parents == null ? 43 : $parents.hashCode());
        final Object $levelValues = this.getLevelValues();
        result = result * PRIME + ($levelValues == null ? 43 : $levelValues.hashCode());
        final Object $branchId = this.getBranchId();
        result = result * PRIME + ($branchId == null ? 43 : $branchId.hashCode());
        final Object $description = this.getDescription();
        result = result * PRIME + ($description == null ? 43 : $description.hashCode());
        final Object $conditions = this.getConditions();
        result = result * PRIME + ($conditions == null ? 43 : $conditions.hashCode());
        final Object $info = this.getInfo();
        result = result * PRIME + ($info == null ? 43 : $info.hashCode());
        return result;
    }

    /**
     * Concatenates every field through its getter; the lists and info print through their own
     * toString.
     */
    @Override
    public String toString() {
        return "SkillInfo(active=" + this.getActive() + ", echo=" + this.getEcho() + ", blocked=" + this.getBlocked() + ", type=" + this.getType() + ", id=" + this.getId() + ", parents=" + this.getParents() + ", reqLvl=" + this.getReqLvl() + ", maxLvl=" + this.getMaxLvl() + ", reqPoints=" + this.getReqPoints() + ", reqUpPoints=" + this.getReqUpPoints() + ", initialValue=" + this.getInitialValue() + ", levelValues=" + this.getLevelValues() + ", branchId=" + this.getBranchId() + ", description=" + this.getDescription() + ", conditions=" + this.getConditions() + ", x=" + this.getX() + ", y=" + this.getY() + ", info=" + this.getInfo() + ")";
    }

    /**
     * Gives the skill's value at a level, and any level of 0 or below returns 0. Without explicit
     * levelValues the result grows linearly: initialValue 1.5 at level 3 gives 4.5.
     */
    public float getValueForLevel(int level){
        if(level <= 0) return 0F;

        if(levelValues == null || levelValues.isEmpty()){
            return initialValue * level;
        }

        // Level 1 reads index 0, and levels past the end of the list stay on its last entry. With
        // values [2, 4, 8], level 2 gives 4, and level 5 gives index min(4, 2) = 2, so 8. A null
        // element throws a NullPointerException when it is unboxed to float.
        int index = Math.min(level - 1, levelValues.size() - 1);
        return levelValues.get(index);
    }

    /**
     * Collects values through chained calls and assembles a SkillInfo in build(). Each scalar
     * field pairs its value with a $set flag, so an explicit null or 0 survives. The lists, info
     * and branchId get their starting values in the constructor and have no flag.
     */
    public static class SkillInfoBuilder {
        private boolean active$set;
        private Boolean active$value;
        private boolean echo$set;
        private Boolean echo$value;
        private boolean blocked$set;
        private Boolean blocked$value;
        private boolean type$set;
        private SkillType type$value;
        private boolean id$set;
        private String id$value;
        private boolean reqLvl$set;
        private int reqLvl$value;
        private boolean maxLvl$set;
        private int maxLvl$value;
        private boolean reqPoints$set;
        private int reqPoints$value;
        private boolean reqUpPoints$set;
        private int reqUpPoints$value;
        private boolean initialValue$set;
        private float initialValue$value;
        private boolean x$set;
        private int x$value;
        private boolean y$set;
        private int y$value;
        private List<String> parents;
        private List<ConditionInfo> conditions;
        private ImageInfo info;
        private List<String> description;
        private List<Float> levelValues;
        private String branchId;

        /**
         * Starts every list empty and the icon as an item image of minecraft:air, so a skill built
         * without those calls holds no null there.
         */
        SkillInfoBuilder() {
            this.parents = new ArrayList<>();
            this.conditions = new ArrayList<>();

            this.info = new ImageInfo("minecraft:air", ImageType.ITEM);

            this.description = new ArrayList<>();

            this.levelValues = new ArrayList<>();

            this.branchId = "mining";
        }

        /**
         * Stores the lowercased enum constant name, so a constant named MINING would yield
         * "mining", the same id the builder starts with.
         */
        public SkillInfoBuilder category(Branches branch) {
            this.branchId = branch.name().toLowerCase();
            return this;
        }

        public SkillInfoBuilder category(String id) {
            this.branchId = id;
            return this;
        }

        public SkillInfoBuilder description(String... description) {
            return this;
        }

        /**
         * Appends rather than replaces, so repeated calls add up and duplicate ids are kept.
         */
        public SkillInfoBuilder parents(String... parents) {
            this.parents.addAll(Lists.newArrayList(parents));
            return this;
        }

        /**
         * Appends a condition whose value is 0.
         */
        public SkillInfoBuilder condition(ConditionType condition, String data) {
            this.conditions.add(new ConditionInfo(data, 0, condition));
            return this;
        }

        public SkillInfoBuilder condition(ConditionType condition, String data, int value) {
            this.conditions.add(new ConditionInfo(data, value, condition));
            return this;
        }

        /**
         * Replaces the current icon, with the same effect as info() given a new ImageInfo built
         * from data and type.
         */
        public SkillInfoBuilder image(ImageType type, String data) {
            this.info = new ImageInfo(data, type);
            return this;
        }

        /**
         * Appends in call order, so the first value ever passed becomes the level 1 value in
         * getValueForLevel.
         */
        public SkillInfoBuilder levelValues(Float... values) {
            this.levelValues.addAll(Lists.newArrayList(values));
            return this;
        }

        /**
         * Setting the flag means that even active(null) is kept as null, whereas skipping the call
         * gives true.
         */
        public SkillInfoBuilder active(final Boolean active) {
            this.active$value = active;
            this.active$set = true;
            return this;
        }

        public SkillInfoBuilder echo(final Boolean echo) {
            this.echo$value = echo;
            this.echo$set = true;
            return this;
        }

        public SkillInfoBuilder blocked(final Boolean blocked) {
            this.blocked$value = blocked;
            this.blocked$set = true;
            return this;
        }

        public SkillInfoBuilder type(final SkillType type) {
            this.type$value = type;
            this.type$set = true;
            return this;
        }

        public SkillInfoBuilder id(final String id) {
            this.id$value = id;
            this.id$set = true;
            return this;
        }

        public SkillInfoBuilder reqLvl(final int reqLvl) {
            this.reqLvl$value = reqLvl;
            this.reqLvl$set = true;
            return this;
        }

        public SkillInfoBuilder maxLvl(final int maxLvl) {
            this.maxLvl$value = maxLvl;
            this.maxLvl$set = true;
            return this;
        }

        public SkillInfoBuilder reqPoints(final int reqPoints) {
            this.reqPoints$value = reqPoints;
            this.reqPoints$set = true;
            return this;
        }

        public SkillInfoBuilder reqUpPoints(final int reqUpPoints) {
            this.reqUpPoints$value = reqUpPoints;
            this.reqUpPoints$set = true;
            return this;
        }

        public SkillInfoBuilder initialValue(final float initialValue) {
            this.initialValue$value = initialValue;
            this.initialValue$set = true;
            return this;
        }

        /**
         * Same effect as category(String). No default is reapplied, so null is stored as null.
         */
        public SkillInfoBuilder branchId(final String branchId) {
            this.branchId = branchId;
            return this;
        }

        /**
         * Replaces the list outright, discarding conditions added earlier, and later condition()
         * calls add into the supplied list.
         */
        public SkillInfoBuilder conditions(final List<ConditionInfo> conditions) {
            this.conditions = conditions;
            return this;
        }

        public SkillInfoBuilder x(final int x) {
            this.x$value = x;
            this.x$set = true;
            return this;
        }

        public SkillInfoBuilder y(final int y) {
            this.y$value = y;
            this.y$set = true;
            return this;
        }

        public SkillInfoBuilder info(final ImageInfo info) {
            this.info = info;
            return this;
        }

        /**
         * For each scalar, build() takes the stored value when its flag is set and otherwise the
         * matching $default$ value. The lists are passed on as the same objects, so two builds
         * from one builder share those lists. Builder calls made after build() also still add to
         * the built object's lists.
         */
        public SkillInfo build() {
            Boolean active$value = this.active$value;
            if (!this.active$set) active$value = SkillInfo.$default$active();
            Boolean echo$value = this.echo$value;
            if (!this.echo$set) echo$value = SkillInfo.$default$echo();
            Boolean blocked$value = this.blocked$value;
            if (!this.blocked$set) blocked$value = SkillInfo.$default$blocked();
            SkillType type$value = this.type$value;
            if (!this.type$set) type$value = SkillInfo.$default$type();
            String id$value = this.id$value;
            if (!this.id$set) id$value = SkillInfo.$default$id();
            int reqLvl$value = this.reqLvl$value;
            if (!this.reqLvl$set) reqLvl$value = SkillInfo.$default$reqLvl();
            int maxLvl$value = this.maxLvl$value;
            if (!this.maxLvl$set) maxLvl$value = SkillInfo.$default$maxLvl();
            int reqPoints$value = this.reqPoints$value;
            if (!this.reqPoints$set) reqPoints$value = SkillInfo.$default$reqPoints();
            int reqUpPoints$value = this.reqUpPoints$value;
            if (!this.reqUpPoints$set) reqUpPoints$value = SkillInfo.$default$reqUpPoints();
            float initialValue$value = this.initialValue$value;
            if (!this.initialValue$set) initialValue$value = SkillInfo.$default$initialValue();
            int x$value = this.x$value;
            if (!this.x$set) x$value = SkillInfo.$default$x();
            int y$value = this.y$value;
            if (!this.y$set) y$value = SkillInfo.$default$y();
            return new SkillInfo(active$value, echo$value, blocked$value, type$value, id$value, this.parents, reqLvl$value, maxLvl$value, reqPoints$value, reqUpPoints$value, initialValue$value, this.levelValues, this.branchId, this.description, this.conditions, x$value, y$value, this.info);
        }

        /**
         * Shows the raw stored values, not the defaults that build() would apply to unset fields.
         */
        @Override
        public String toString() {
            return "SkillInfo.SkillInfoBuilder(active$value=" + this.active$value + ", echo$value=" + this.echo$value + ", blocked$value=" + this.blocked$value + ", type$value=" + this.type$value + ", id$value=" + this.id$value + ", parents=" + this.parents + ", reqLvl$value=" + this.reqLvl$value + ", maxLvl$value=" + this.maxLvl$value + ", reqPoints$value=" + this.reqPoints$value + ", reqUpPoints$value=" + this.reqUpPoints$value + ", initialValue$value=" + this.initialValue$value + ", levelValues=" + this.levelValues + ", branchId=" + this.branchId + ", description=" + this.description + ", conditions=" + this.conditions + ", x$value=" + this.x$value + ", y$value=" + this.y$value + ", info=" + this.info + ")";
        }
    }
}
