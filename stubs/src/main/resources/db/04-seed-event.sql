-- Rights asked on names built at run time: the comment view as the search and customer-care
-- perspectives add it (view id ":" perspective id, checked before the view is shown), and the
-- comment view's sales edition right. Roles as in 03-seed-emp.sql: administrator on all, sales on
-- the event screens.
INSERT INTO LU_AppComponent (Name) VALUES
 ('com.belrorex.plugin.crm.event.views.CommentView:com.belrorex.plugin.crm.search.perspective.Perspective'),
 ('com.belrorex.plugin.crm.event.views.CommentView:com.belrorex.plugin.ccare.CcarePerspective'),
 ('global.comment.sales.edition');
INSERT INTO LU_AppComponentRole (LuAppComponentId, LuAppRoleId, ComponentRight, `Read`, `Write`, `Execute`)
 SELECT AppComponentId, 1, 7, 1, 1, 1 FROM LU_AppComponent
 WHERE Name LIKE 'com.belrorex.plugin.crm.event.views.CommentView:%' OR Name = 'global.comment.sales.edition';
INSERT INTO LU_AppComponentRole (LuAppComponentId, LuAppRoleId, ComponentRight, `Read`, `Write`, `Execute`)
 SELECT AppComponentId, 2, 7, 1, 1, 1 FROM LU_AppComponent
 WHERE Name LIKE 'com.belrorex.plugin.crm.event.views.CommentView:%' OR Name = 'global.comment.sales.edition';

-- The comment view's type filter starts on its first entry, "--", which lets every comment through.
UPDATE LU_EventType SET Combo = 1 WHERE EventTypeId = 1;

-- Comments on the customer accounts and the administrator's appointments of the current week,
-- for the comment views and the planner.
INSERT INTO CUST_Event (Name, Description, CreatedDate, EventDate, Done, DoneDate, Priority, CustAccountId, CustContactId,
 CustProjectId, EmpUserOwnerId, CreatedByEmpId, LuEventTypeId, OmOrderId) VALUES
 ('Price list sent', 'Sent the 2024 price list for the printers', '2024-03-04', '2024-03-04 10:30:00', 1, '2024-03-04', 0,
  2, 2, NULL, 3, 3, 3, NULL),
 ('Payment reminder', 'Second reminder for the February invoice', '2024-03-08', '2024-03-08 09:00:00', 0, NULL, 1,
  3, NULL, NULL, 2, 2, 3, NULL),
 ('Meeting about the network audit', 'At the customer''s office', CURDATE(), CURDATE() + INTERVAL 10 HOUR, 0, NULL, 1,
  3, NULL, NULL, 2, 2, 7, NULL),
 ('Demo of the new printers', 'Show the new printer range at the Lyon office', CURDATE(), CURDATE() + INTERVAL 1 DAY + INTERVAL 14 HOUR, 0, NULL, 0,
  2, 2, NULL, 2, 2, 7, NULL);
