-- Seed of the back-end stand-in: order workflow rules and conditions (OM_Validation*, OM_WorkFlowCondition).
-- Rule 1, unit rule 1 and pack 1 are the default ("none") records, which the lists leave out.
-- The pattern hanging rule 2 on status 250 is inactive, so no order waits for it.

INSERT INTO LU_ConditionClass (ConditionClassId, Name, LuRunOnClassId) VALUES
 (2, 'com.belrorex.workflow.condition.OrderPaid', 2), (3, 'com.belrorex.workflow.condition.AccountNotBlocked', 2);

INSERT INTO OM_ValidationRule (ValidationRuleId, Name, Description, RuleValidationClass, RecepientType, RecepientId, Approval,
 LuEventTypeId) VALUES
 (1, '--', NULL, NULL, NULL, NULL, 0, NULL),
 (2, 'Manager approval', 'Margin under the team minimum', 'com.belrorex.workflow.rule.MarginRule', 2, 1, 1, 4),
 (3, 'Credit check', 'Order over the credit left', 'com.belrorex.workflow.rule.CreditRule', 3, 1, 0, 8);

INSERT INTO OM_ValidationPattern (ValidationPatternId, Active, BlockingRule, Sequence, LuOrderStatutId, OmValidationRuleId) VALUES
 (1, 0, 1, 1, 250, 2);

INSERT INTO OM_ValidationUnitRule (ValidationUnitRuleId, Name, Description, OrderOwnerManager, Ordering, SystemRule, UserRule,
 MinOrderStatutId, MaxOrderStatutId) VALUES
 (1, '--', NULL, 0, 1, 0, 0, NULL, NULL),
 (2, 'Discount over 10%', 'A line sold 10% under its price', 1, 2, 0, 1, 200, 300),
 (3, 'New customer', 'First order of the account', 0, 3, 1, 0, 200, 350);

INSERT INTO OM_ValidationPack (ValidationPackId, Name, Description, SingleValidation) VALUES
 (1, '--', NULL, 0), (2, 'Quote approval', 'Discount and new customer checks', 0);

INSERT INTO OM_ValidationPackRule (ValidationPackRuleId, OmValidationPackId, OmValidationUnitRuleId) VALUES
 (1, 2, 2), (2, 2, 3);

-- condition 1 is the default ("none"): an operand set to it is empty; a condition of the default class
-- combines its operands
INSERT INTO OM_WorkFlowCondition (WorkFlowConditionId, Name, ConditionOperator, LeftOperandConditionId, RightOperandConditionId,
 LuConditionClassId) VALUES
 (1, '--', NULL, 1, 1, 1),
 (2, 'Order paid', NULL, 1, 1, 2),
 (3, 'Account not blocked', NULL, 1, 1, 3),
 (4, 'Paid and not blocked', 'AND', 2, 3, 1);
