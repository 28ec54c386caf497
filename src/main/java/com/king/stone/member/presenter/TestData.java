/*
 * Static factories that build BasMember objects filled with fixed sample strings, with no network
 * or database access. The first two overloads produce the same sample member with nonzero balance,
 * points and counts, and differ only in id. The third builds a fresh member with zeroed counters
 * and a current timestamp.
 */
package com.king.stone.member.presenter;

import com.blankj.utilcode.utils.TimeUtils;
import com.king.stone.member.entity.BasMember;

public class TestData {

    /**
     * Each call returns a new instance, so callers may modify it without affecting later calls;
     * the id is fixed at "10201".
     */
    public static BasMember getNewBasMember() {
        BasMember basMember = new BasMember();
        basMember.balance="100";
        basMember.consume_times="2";
        basMember.create_time="2018-9-16 11:38:57";
        basMember.data_from="APP";
        basMember.gender="N";
        basMember.id="10201";
        basMember.level="白金会员";
        basMember.member_name="张三";
        basMember.member_no="14646763131";
        basMember.payment="2000";
        basMember.points="500";
        basMember.mobile="13000000000";
        basMember.shop_id="1";
        basMember.status="1";
        return basMember;
    }

    /**
     * Identical to the no-argument overload except that the id comes from memberId.
     */
    public static BasMember getNewBasMember(String memberId) {
        BasMember basMember = new BasMember();
        basMember.balance="100";
        basMember.consume_times="2";
        basMember.create_time="2018-9-16 11:38:57";
        basMember.data_from="APP";
        basMember.gender="N";
        basMember.id=memberId;
        basMember.level="白金会员";
        basMember.member_name="张三";
        basMember.member_no="14646763131";
        basMember.payment="2000";
        basMember.points="500";
        basMember.mobile="13000000000";
        basMember.shop_id="1";
        basMember.status="1";
        return basMember;
    }

    /**
     * 得到新的会员实体
     *
     * @param memberCode  会员编号
     * @param memberName  会员姓名
     * @param memberPhone 会员电话号码
     *
     * @return 新的会员实体
     */
    public static BasMember getNewBasMember(String memberCode, String memberName, String memberPhone) {

        // The id is always "102015". Points, balance, payment and consume_times start at "0",
        // create_time comes from TimeUtils.getCurTimeString(), and type_id and
        // points_to_member_type are set here, while the other two overloads leave them unset.
        BasMember newBasMember = new BasMember();
        newBasMember.id = "102015";
        newBasMember.shop_id = "1";
        newBasMember.member_no = memberCode;
        newBasMember.member_name = memberName;
        newBasMember.mobile = memberPhone;
        newBasMember.points = "0";
        newBasMember.balance = "0";
        newBasMember.create_time = TimeUtils.getCurTimeString();
        newBasMember.payment = "0";
        newBasMember.consume_times = "0";
        newBasMember.status = "1";
        newBasMember.type_id = "1";
        //设置默认性别是无
        newBasMember.gender = "N";
        newBasMember.data_from = "APP";
        newBasMember.points_to_member_type = "0";
        return newBasMember;
    }

}
