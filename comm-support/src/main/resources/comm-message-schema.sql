-- The table SaveMessageDatabase writes to; name it in comm.savemsg.db.table.
create table comm_message (
    id varchar(36) not null primary key,
    source varchar(3) not null,
    message blob,
    head varchar(4000),
    update_time timestamp
);
